package org.springside.core.utils;

import java.lang.reflect.Field;

/**
 * Stand-in for SpringSide's core BeanUtils, which no served registry holds: only the two members
 * that JHibUtil calls. Reads and writes a field by name through reflection, private ones and those
 * declared in a superclass included.
 */
public class BeanUtils {

	public static Object forceGetProperty(Object object, String propertyName) throws NoSuchFieldException, IllegalAccessException {
		return getDeclaredField(object, propertyName).get(object);
	}

	public static void forceSetProperty(Object object, String propertyName, Object newValue) throws NoSuchFieldException, IllegalAccessException {
		getDeclaredField(object, propertyName).set(object, newValue);
	}

	private static Field getDeclaredField(Object object, String propertyName) throws NoSuchFieldException {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(propertyName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(object.getClass().getName() + "." + propertyName);
	}
}
