// Stand-in for Minecraft 1.21.1's NumericTag: a number tag of any width.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    @Override
    public String getAsString() {
        // This gives the bare number ("5"), while the game's tags print SNBT with a type suffix,
        // such as "5s".
        return getAsNumber().toString();
    }

    @Override
    public boolean equals(Object o) {
        // Float.equals counts NaN as equal to NaN and 0.0f as unequal to -0.0f, while the game's
        // FloatTag compares its values with ==.
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
