// Stand-in for Minecraft 1.21.1's EntityArgument (players only): a player name or the selectors @s, @p, @a.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(() -> "No player was found");
    private static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER =
            new SimpleCommandExceptionType(() -> "Only one player is allowed, but the provided selector allows more than one");
    private static final SimpleCommandExceptionType ERROR_INVALID_NAME =
            new SimpleCommandExceptionType(() -> "Invalid name or UUID");
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR =
            new DynamicCommandExceptionType(type -> () -> "Unknown selector type '" + type + "'");

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument players() {
        return new EntityArgument(false);
    }

    public static EntityArgument player() {
        return new EntityArgument(true);
    }

    /** A parsed target: a player name, or a selector kind ('s', 'p' or 'a'). */
    public record Selector(String name, char kind) {
        /**
         * No permission check here; the game throws when a source below permission level 2 uses a
         * selector.
         */
        List<ServerPlayer> find(CommandSourceStack source) {
            List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
            if (name != null) {
                // Names only; the game also resolves a player's UUID typed in this place.
                ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(name);
                return p == null ? List.of() : List.of(p);
            }
            Entity self = source.getEntity();
            return switch (kind) {
                case 's' -> self instanceof ServerPlayer p ? List.of(p) : List.of();
                case 'p' -> {
                    // @p measures from the source entity, or the origin when there is none; the
                    // game measures from the source's own position.
                    Vec3 from = self == null ? new Vec3(0, 0, 0) : self.position();
                    yield all.stream().min(Comparator.comparingDouble(p -> distanceSqr(p.position(), from))).stream().toList();
                }
                default -> all;
            };
        }

        private static double distanceSqr(Vec3 a, Vec3 b) {
            double dx = a.x - b.x, dy = a.y - b.y, dz = a.z - b.z;
            return dx * dx + dy * dy + dz * dz;
        }
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            // Only @s, @p and @a; the game also parses @r, @e and bracketed options.
            if (kind != 's' && kind != 'p' && kind != 'a') {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + kind);
            }
            // @a is always refused for one player here; the game accepts a limited form such as
            // @a[limit=1].
            if (single && kind == 'a') {
                reader.setCursor(start);
                throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader);
            }
            return new Selector(null, kind);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw ERROR_INVALID_NAME.createWithContext(reader);
        return new Selector(name, ' ');
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (!(context.getSource() instanceof CommandSourceStack source)) return Suggestions.empty();
        Stream<String> selectors = !source.hasPermission(2) ? Stream.of() : single ? Stream.of("@p", "@s") : Stream.of("@a", "@p", "@s");
        Stream<String> names = source.getServer().getPlayerList().getPlayers().stream().map(p -> p.getName().getString());
        return SharedSuggestionProvider.suggest(Stream.concat(selectors, names), builder);
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return found.get(0);
    }
}
