package serialization;

/**
 * A value kept in JSON as a string: serialize gives that string and deserialize reads it back
 * (GsonEnumTypeAdapter uses both for the enum constants).
 */
public interface Serializer<E> {

    String serialize();

    E deserialize(String content);
}
