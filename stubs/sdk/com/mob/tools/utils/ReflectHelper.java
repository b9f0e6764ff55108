package com.mob.tools.utils;

import java.lang.reflect.Method;

/**
 * Stand-in for the Mob SDK's reflection helper: calls a method by name, with the given argument
 * types or with the first method of that name that takes as many arguments.
 */
public class ReflectHelper {

    public static String importClass(String className) throws Throwable {
        Class.forName(className);
        return className;
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeStaticMethod(String className, String methodName, Object... args) throws Throwable {
        return (T) find(Class.forName(className), methodName, args.length).invoke(null, args);
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeInstanceMethod(Object target, String methodName, Object... args) throws Throwable {
        Method method = find(target.getClass(), methodName, args.length);
        method.setAccessible(true);
        return (T) method.invoke(target, args);
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeInstanceMethod(Object target, String methodName, Object[] args, Class<?>[] types) throws Throwable {
        Method method = target.getClass().getMethod(methodName, types);
        return (T) method.invoke(target, args);
    }

    private static Method find(Class<?> type, String methodName, int argCount) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == argCount) {
                return method;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + methodName);
    }
}
