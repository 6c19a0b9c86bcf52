package org.zalnevo.epicarsenal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Calls a mixin's handler and sets its shadow fields as the applied mixin would, since no mixin is applied outside the game. */
public final class MixinCalls {
    private MixinCalls() {}

    /** Calls the handler (self is null for a static one) and returns what it returns. */
    public static Object call(Class<?> mixin, Object self, String handler, Object... args) throws Throwable {
        for (Method method : mixin.getDeclaredMethods()) {
            if (method.getName().equals(handler) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    return method.invoke(self, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(handler);
    }

    public static void shadow(Class<?> mixin, Object self, String name, Object value) throws ReflectiveOperationException {
        Field field = mixin.getDeclaredField(name);
        field.setAccessible(true);
        field.set(self, value);
    }
}
