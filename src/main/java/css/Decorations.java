package css;

/**
 * Border and text-decoration values of a style entry.
 */
public final class Decorations {
    /**
     * One side of a border. style: 0 none, 1 solid, 2 dashed, 3 dotted, 4 double.
     */
    public static final class Border {
        public short width;
        public byte widthUnit;
        public byte style;
        public String color = "#000000";
        public short radius;
        public byte radiusUnit;
    }

    /**
     * text-decoration. type is a mask: 4 underline, 8 line-through. ElementStyle resolves the
     * value and type pairs into the resolved fields and colorName into colorValue.
     */
    public static final class Decoration {
        public byte type;
        public String color = "#000000";
        public byte style;
        public short thickness;
        public byte thicknessUnit;
        public short offset;
        public byte offsetUnit;

        public int value1;
        public int type1;
        public int resolved1;
        public int value2;
        public int type2;
        public int resolved2;
        public int value3;
        public int type3;
        public int resolved3;
        public String colorName = "#000000";
        public int colorValue;
    }
}
