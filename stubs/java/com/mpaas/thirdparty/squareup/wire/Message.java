// Stand-in for the repackaged Wire 1.x runtime of the mPaaS SDK: the base of the generated
// messages. toByteArray writes the protobuf wire format of the @ProtoField fields (repeated fields
// unpacked); parsing reads it back and hands each value to the message's fillTagValue, as the
// mPaaS runtime does.
package com.mpaas.thirdparty.squareup.wire;

import com.mpaas.thirdparty.okio.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Message {
    public enum Datatype {
        /**
         * Wire's Datatype also has FIXED32, SFIXED32, FIXED64 and SFIXED64, which this stub lacks,
         * so such fields cannot be declared here.
         */
        INT32, INT64, UINT32, UINT64, SINT32, SINT64, BOOL, ENUM, STRING, BYTES, MESSAGE, FLOAT, DOUBLE
    }

    public enum Label {
        REQUIRED, OPTIONAL, REPEATED, PACKED
    }

    private static final int VARINT = 0;
    private static final int FIXED64 = 1;
    private static final int LENGTH_DELIMITED = 2;
    private static final int FIXED32 = 5;

    protected transient int hashCode = 0;

    protected Message() {
    }

    /**
     * The copy is ignored here, whereas Wire's copy constructor keeps the source's unknown fields.
     */
    protected Message(Message copy) {
    }

    public abstract Message fillTagValue(int tag, Object value);

    protected boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    protected boolean equals(List<?> a, List<?> b) {
        if (a != null && a.isEmpty()) {
            a = null;
        }
        if (b != null && b.isEmpty()) {
            b = null;
        }
        return a == b || (a != null && a.equals(b));
    }

    public static <T> List<T> copyOf(List<T> source) {
        return source == null ? null : new ArrayList<>(source);
    }

    public static <T> List<T> immutableCopyOf(List<T> source) {
        if (source == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(new ArrayList<>(source));
    }

    private static List<Field> protoFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getAnnotation(ProtoField.class) != null) {
                fields.add(field);
            }
        }
        fields.sort((a, b) -> a.getAnnotation(ProtoField.class).tag() - b.getAnnotation(ProtoField.class).tag());
        return fields;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Field field : protoFields(getClass())) {
                ProtoField proto = field.getAnnotation(ProtoField.class);
                Object value = field.get(this);
                if (value instanceof List) {
                    for (Object item : (List<?>) value) {
                        // A PACKED field is still written one element at a time here, whereas Wire
                        // writes a packed field as a single length-delimited run of values.
                        writeValue(out, proto.tag(), proto.type(), item);
                    }
                } else if (value != null) {
                    writeValue(out, proto.tag(), proto.type(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void writeValue(ByteArrayOutputStream out, int tag, Datatype type, Object value) {
        if (value instanceof Message || value instanceof String || value instanceof ByteString) {
            byte[] bytes = value instanceof Message ? ((Message) value).toByteArray()
                    : value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8)
                    : ((ByteString) value).toByteArray();
            writeVarint(out, (tag << 3) | LENGTH_DELIMITED);
            writeVarint(out, bytes.length);
            out.write(bytes, 0, bytes.length);
            return;
        }
        if (value instanceof Float || value instanceof Double) {
            boolean isFloat = value instanceof Float;
            long bits = isFloat ? Float.floatToIntBits((Float) value) : Double.doubleToLongBits((Double) value);
            writeVarint(out, (tag << 3) | (isFloat ? FIXED32 : FIXED64));
            for (int i = 0; i < (isFloat ? 4 : 8); i++) {
                out.write((int) (bits >>> (8 * i)) & 0xff);
            }
            return;
        }
        long number;
        if (value instanceof Boolean) {
            number = (Boolean) value ? 1 : 0;
        } else if (value instanceof Enum) {
            // This stub writes an enum by its ordinal, whereas Wire writes the number from the
            // constant's ProtoEnum getValue(). The two differ when the declared numbers do not run
            // 0, 1, 2 in declaration order: constants numbered 1 and 2 are written here as 0 and
            // 1.
            number = ((Enum<?>) value).ordinal();
        } else {
            number = ((Number) value).longValue();
            if (type == Datatype.SINT32 || type == Datatype.SINT64) {
                number = (number << 1) ^ (number >> 63);
            }
        }
        writeVarint(out, tag << 3);
        writeVarint(out, number);
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    static <M extends Message> M parse(byte[] bytes, Class<M> type) throws IOException {
        M message;
        try {
            message = type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        Map<Integer, Field> byTag = new LinkedHashMap<>();
        for (Field field : protoFields(type)) {
            byTag.put(field.getAnnotation(ProtoField.class).tag(), field);
        }
        Map<Integer, List<Object>> repeated = new LinkedHashMap<>();
        int[] pos = {0};
        while (pos[0] < bytes.length) {
            long key = readVarint(bytes, pos);
            int tag = (int) (key >>> 3);
            int wireType = (int) (key & 7);
            Field field = byTag.get(tag);
            Object value;
            if (wireType == VARINT) {
                long number = readVarint(bytes, pos);
                value = field == null ? null : number(field, number);
            } else if (wireType == LENGTH_DELIMITED) {
                int length = (int) readVarint(bytes, pos);
                byte[] chunk = java.util.Arrays.copyOfRange(bytes, pos[0], pos[0] + length);
                pos[0] += length;
                value = field == null ? null : lengthDelimited(field, chunk);
            } else if (wireType == FIXED64 || wireType == FIXED32) {
                int size = wireType == FIXED64 ? 8 : 4;
                long bits = 0;
                for (int i = 0; i < size; i++) {
                    bits |= (long) (bytes[pos[0] + i] & 0xff) << (8 * i);
                }
                pos[0] += size;
                value = field == null ? null : size == 4 ? (Object) Float.intBitsToFloat((int) bits) : (Object) Double.longBitsToDouble(bits);
            } else {
                throw new IOException("unsupported wire type " + wireType);
            }
            if (field == null) {
                // Values with a tag the class does not declare are dropped here, whereas Wire
                // keeps them as unknown fields and writes them back out.
                continue;
            }
            if (field.getAnnotation(ProtoField.class).label() == Label.REPEATED) {
                List<Object> list = repeated.get(tag);
                if (list == null) {
                    list = new ArrayList<>();
                    repeated.put(tag, list);
                }
                list.add(value);
            } else {
                message.fillTagValue(tag, value);
            }
        }
        for (Map.Entry<Integer, List<Object>> entry : repeated.entrySet()) {
            message.fillTagValue(entry.getKey(), entry.getValue());
        }
        return message;
    }

    private static Class<?> valueType(Field field) {
        if (List.class.isAssignableFrom(field.getType())) {
            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        return field.getType();
    }

    private static Object number(Field field, long number) {
        Datatype datatype = field.getAnnotation(ProtoField.class).type();
        if (datatype == Datatype.SINT32 || datatype == Datatype.SINT64) {
            number = (number >>> 1) ^ -(number & 1);
        }
        Class<?> type = valueType(field);
        if (type == Integer.class) {
            return (int) number;
        }
        if (type == Boolean.class) {
            return number != 0;
        }
        if (type.isEnum()) {
            // Decoding also picks the constant by ordinal, not by matching its ProtoEnum value as
            // Wire does.
            return type.getEnumConstants()[(int) number];
        }
        return number;
    }

    @SuppressWarnings("unchecked")
    private static Object lengthDelimited(Field field, byte[] chunk) throws IOException {
        Class<?> type = valueType(field);
        if (type == String.class) {
            return new String(chunk, StandardCharsets.UTF_8);
        }
        if (type == ByteString.class) {
            return ByteString.of(chunk);
        }
        return parse(chunk, (Class<? extends Message>) type);
    }

    private static long readVarint(byte[] bytes, int[] pos) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= bytes.length) {
                throw new IOException("truncated varint");
            }
            byte b = bytes[pos[0]++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("malformed varint");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        try {
            for (Field field : protoFields(getClass())) {
                Object value = field.get(this);
                if (value != null) {
                    sb.append(field.getName()).append('=').append(value).append(", ");
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (sb.charAt(sb.length() - 1) == ' ') {
            sb.setLength(sb.length() - 2);
        }
        return sb.append('}').toString();
    }
}
