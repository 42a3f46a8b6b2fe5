/*
 * Builds a new object of a requested class and fills it from another object's fields, matched by
 * name. It recurses into nested objects and rebuilds lists, sets, maps and enum constants along
 * the way. copy is the entry point: instantiate makes the target through its no-argument
 * constructor, then copyFields walks each target field and searches the source for a field with
 * the same name. Simple values are assigned directly. copyList, copyMap and typeArgument use the
 * target field's generic arguments to pick the class each nested element is copied into.
 */
package com.belmeza.addons.broadcasting.implementations.base.reflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReflectiveCopier {

    /**
     * The source and target classes need not be the same, because only field names must match. Any
     * reflective failure on the way, including one inside a nested copy, reaches the caller as one
     * of the declared checked exceptions.
     */
    public static <T> T copy(Object original, Class<T> type)
            throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        T copy = instantiate(type);
        copyFields(copy, original);
        return copy;
    }

    // Copies same-named fields (own and direct superclass), deep-copying values that are not simple types.
    private static void copyFields(Object copy, Object original)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException {
        // Fields declared two or more levels up the hierarchy are never reached.
        Field[] originFields = original.getClass().getDeclaredFields();
        Field[] originSuperclassFields = original.getClass().getSuperclass().getDeclaredFields();
        List<Field> originAllFields = new LinkedList<>();
        originAllFields.addAll(List.of(originFields));
        originAllFields.addAll(List.of(originSuperclassFields));
        Field[] copyFields = copy.getClass().getDeclaredFields();
        Field[] copySuperclassFields = copy.getClass().getSuperclass().getDeclaredFields();
        List<Field> copyAllFields = new LinkedList<>();
        copyAllFields.addAll(List.of(copyFields));
        copyAllFields.addAll(List.of(copySuperclassFields));
        for (Field copyField : copyAllFields) {
            // Static and transient fields are skipped here on the target side and below on the
            // source side, so they keep whatever the constructor gave them.
            if (Modifier.isStatic(copyField.getModifiers()) || Modifier.isTransient(copyField.getModifiers())) {
                continue;
            }
            copyField.setAccessible(true);
            // Every source field with a matching name is assigned in turn. So if the source class
            // and its superclass both declare id, the target's id ends with the superclass value,
            // which comes later in the list.
            for (Field originField : originAllFields) {
                if (Modifier.isStatic(originField.getModifiers()) || Modifier.isTransient(originField.getModifiers())) {
                    continue;
                }
                originField.setAccessible(true);
                if (!copyField.getName().equals(originField.getName())) {
                    continue;
                }
                Object originFieldValue = originField.get(original);
                // A null source value leaves the target field as the constructor set it; null is
                // not written.
                if (originFieldValue == null) {
                    continue;
                }
                if (!isSimpleType(originFieldValue.getClass())) {
                    // Lists become LinkedList and maps become HashMap whatever the source used.
                    // The target field must be declared with a type those can be assigned to.
                    // Sets become HashSet, and an enum constant is the same-named one of the
                    // target field's enum.
                    if (originFieldValue instanceof List) {
                        copyField.set(copy, copyList(originFieldValue, typeArgument(copyField, 0)));
                    } else if (originFieldValue instanceof Map) {
                        copyField.set(copy, copyMap(originFieldValue, typeArgument(copyField, 0), typeArgument(copyField, 1)));
                    } else if (originFieldValue instanceof Set) {
                        copyField.set(copy, new HashSet<>((List<?>) copyList(new LinkedList<>((Set<?>) originFieldValue), typeArgument(copyField, 0))));
                    } else if (originFieldValue instanceof Enum) {
                        copyField.set(copy, Enum.valueOf((Class) copyField.getType(), ((Enum<?>) originFieldValue).name()));
                    } else {
                        // Any other object is copied recursively into the target field's declared
                        // type, so that type also needs a no-argument constructor.
                        copyField.set(copy, copy(originFieldValue, copyField.getType()));
                    }
                } else {
                    copyField.set(copy, originFieldValue);
                }
            }
        }
    }

    private static boolean isSimpleType(Class<?> fieldType) {
        return fieldType.isPrimitive()
                || fieldType == Boolean.class
                || fieldType == Byte.class
                || fieldType == Character.class
                || fieldType == Double.class
                || fieldType == Float.class
                || fieldType == Integer.class
                || fieldType == Long.class
                || fieldType == Short.class
                || fieldType == String.class;
    }

    private static Object copyList(Object list, Class<?> type) throws InvocationTargetException, NoSuchMethodException,
            InstantiationException, IllegalAccessException {
        // Elements that are simple types are added as they are. Others are copied into the element
        // type taken from the target field's generic argument.
        // A null element is added as it is.
        List<Object> originCollection = (List<Object>) list;
        List<Object> copyList = new LinkedList<>();
        for (Object oObject : originCollection) {
            if (oObject != null && !isSimpleType(oObject.getClass())) {
                // type comes from typeArgument and is null when the field is raw or its argument
                // is not a plain class. A non-simple element therefore needs the target field
                // declared like List<Foo>.
                copyList.add(copy(oObject, type));
            } else {
                copyList.add(oObject);
            }
        }
        return copyList;
    }

    private static Object copyMap(Object map, Class<?> keyType, Class<?> valueType) throws InvocationTargetException, NoSuchMethodException,
            InstantiationException, IllegalAccessException {
        Map<Object, Object> originMap = (Map<Object, Object>) map;
        Map<Object, Object> copyMap = new HashMap<>();
        for (Map.Entry<Object, Object> entry : originMap.entrySet()) {
            Object keyValue = entry.getKey();
            Object objectValue = entry.getValue();
            // Keys are dereferenced without a null check, so a null key throws
            // NullPointerException. A null value is stored as null.
            if (!isSimpleType(keyValue.getClass())) {
                keyValue = copy(entry.getKey(), keyType);
            }
            if (objectValue != null && !isSimpleType(objectValue.getClass())) {
                objectValue = copy(entry.getValue(), valueType);
            }
            copyMap.put(keyValue, objectValue);
        }
        return copyMap;
    }

    private static <T> T instantiate(Class<T> type) throws NoSuchMethodException,
            InvocationTargetException, InstantiationException, IllegalAccessException {
        // If the class has no no-argument constructor, NoSuchMethodException propagates to the
        // caller of copy.
        Constructor<T> constructor = type.getDeclaredConstructor();
        return constructor.newInstance();
    }

    /**
     * Returns the generic argument at position only when it is a plain class; for Map<String,
     * Foo>, position 1 gives Foo. A raw field, a wildcard, or a nested generic such as the
     * List<Foo> in Map<String, List<Foo>> gives null.
     */
    private static Class<?> typeArgument(Field field, int position) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            ParameterizedType pType = (ParameterizedType) type;
            Type[] actualTypeArguments = pType.getActualTypeArguments();
            if (actualTypeArguments[position] instanceof Class) {
                return (Class<?>) actualTypeArguments[position];
            }
        }
        return null;
    }
}
