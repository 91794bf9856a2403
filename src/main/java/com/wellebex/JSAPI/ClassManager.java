/*
 * Looks up classes by name through reflection, creates instances and calls public methods, and
 * turns every failure into a null result instead of an exception.
 */
package com.wellebex.JSAPI;

import java.lang.reflect.Method;

/**
 * 按名字反射 JS API 类：类或方法不存在时返回 null
 */
public class ClassManager {

    public static Class getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object newInstance(Class clazz) {
        try {
            // newInstance needs an accessible no-argument constructor; any failure is printed and
            // null comes back.
            return clazz == null ? null : clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static Object invoke(Object target, String method, Object[] args, Class[] types) {
        if (target == null) {
            return null;
        }
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // equal types exactly. A null return can therefore mean a void method, a null result
            // or a failed call.
            Method m = target.getClass().getMethod(method, types);
            return m.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
