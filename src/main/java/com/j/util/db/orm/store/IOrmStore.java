/*
 * Contract for an object that ends its pending transactional work through finalizeTx.
 */
package com.j.util.db.orm.store;

public interface IOrmStore {

	public void finalizeTx();
}
