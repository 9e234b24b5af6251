// Small working replacement of Brigadier's Message: a text an error carries.
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}
