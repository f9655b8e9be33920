/*
 * Maps the string names used in UsableAnnotation's kinds attribute, such as "declared" and
 * "executable", to javax.lang.model TypeKind constants. This lets annotations name type kinds with
 * plain string values.
 */
package cn.melreza.router.compiler.inject.internal;

import javax.lang.model.type.TypeKind;

public class TypeKinder {
    /**
     * Each name is a compile-time constant, so it can serve as a case label in toTypeKind.
     * Matching is exact and case-sensitive: "typevar" does not match kindTypeVar, and "wildcard"
     * does not match kindWildCard.
     */
    public static final String kindBoolean = "boolean";
    public static final String kindByte = "byte";
    public static final String kindShort = "short";
    public static final String kindInt = "int";
    public static final String kindLong = "long";
    public static final String kindChar = "char";
    public static final String kindFloat = "float";
    public static final String kindDouble = "double";
    public static final String kindVoid = "void";
    public static final String kindNone = "none";
    public static final String kindNull = "null";
    public static final String kindArray = "array";
    public static final String kindDeclared = "declared";
    public static final String kindError = "error";
    public static final String kindTypeVar = "typeVar";
    public static final String kindWildCard = "wildCard";
    public static final String kindPackage = "package";
    public static final String kindExecutable = "executable";
    public static final String kindOther = "other";
    public static final String kindUnion = "union";

    /**
     * Returns the TypeKind for a known name and null for any other string; for example, "declared"
     * gives TypeKind.DECLARED and "class" gives null. A null argument throws NullPointerException,
     * because switching on a null String does. Callers must handle the null result before using it
     * as a kind.
     */
    public static TypeKind toTypeKind(String val) {
        switch (val) {
            case kindBoolean:
                return TypeKind.BOOLEAN;
            case kindByte:
                return TypeKind.BYTE;
            case kindShort:
                return TypeKind.SHORT;
            case kindInt:
                return TypeKind.INT;
            case kindLong:
                return TypeKind.LONG;
            case kindChar:
                return TypeKind.CHAR;
            case kindFloat:
                return TypeKind.FLOAT;
            case kindDouble:
                return TypeKind.DOUBLE;
            case kindVoid:
                return TypeKind.VOID;
            case kindNone:
                return TypeKind.NONE;
            case kindNull:
                return TypeKind.NULL;
            case kindArray:
                return TypeKind.ARRAY;
            case kindDeclared:
                return TypeKind.DECLARED;
            case kindError:
                return TypeKind.ERROR;
            case kindTypeVar:
                return TypeKind.TYPEVAR;
            case kindWildCard:
                return TypeKind.WILDCARD;
            case kindPackage:
                return TypeKind.PACKAGE;
            case kindExecutable:
                return TypeKind.EXECUTABLE;
            case kindOther:
                return TypeKind.OTHER;
            case kindUnion:
                return TypeKind.UNION;

        }
        return null;
    }
}
