// Stand-in for Minecraft 1.21.1's ResourceLocationException: thrown for a malformed id.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
