/*
 * runTest is the one callback a test wrapper implements.
 */
package com.j.util.test;

public interface IFuncWrapper {
    public void runTest();
}
