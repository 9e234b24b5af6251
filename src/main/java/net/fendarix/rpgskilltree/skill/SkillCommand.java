/*
 * Builds the /skilltree command tree with Brigadier and sends each branch to a static handler.
 * Each handler reads its arguments from the context, calls SkillTreeManager or the team and config
 * helpers, and reports back through the command source. Editor mode, reload, export, reset, and
 * point give/set need permission level 2. Open, team and querying oneself need no permission, but
 * querying another player does. Reset and points return the number of players affected, query
 * returns the number of unlocked nodes, and the other handlers return 1 (export returns 0 on
 * failure); Brigadier passes this on as the command result.
 */
package net.fendarix.rpgskilltree.skill;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.fendarix.rpgskilltree.skill.net.OpenSkillTreePayload;

public class SkillCommand {

    /**
     * Permission level passed to every hasPermission check below; the same value gates every
     * operator-only branch.
     */
    private static final int OP = 2;

    private SkillCommand() {}

    /**
     * Every branch hangs off one root literal, and the whole tree is attached before the single
     * register call, so the dispatcher receives it complete.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("skilltree");

        // /skilltree skill <enable|disable|open|reload|export|reset> [...]
        root.then(Commands.literal("skill")
                .then(Commands.literal("enable")
                        .requires(s -> s.hasPermission(OP))
                        .executes(ctx -> setEditor(ctx, true)))
                .then(Commands.literal("disable")
                        .requires(s -> s.hasPermission(OP))
                        .executes(ctx -> setEditor(ctx, false)))
                .then(Commands.literal("open")
                        .executes(SkillCommand::open))
                .then(Commands.literal("reload")
                        .requires(s -> s.hasPermission(OP))
                        .executes(SkillCommand::reload))
                // Esporta l'albero attuale.
                .then(Commands.literal("export")
                        .requires(s -> s.hasPermission(OP))
                        .executes(SkillCommand::export))
                // Reset progressi: chi esegue il comando, oppure i bersagli indicati.
                .then(Commands.literal("reset")
                        .requires(s -> s.hasPermission(OP))
                        .executes(ctx -> reset(ctx, List.of(ctx.getSource().getPlayerOrException())))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(ctx -> reset(ctx, EntityArgument.getPlayers(ctx, "targets"))))));

        // /skilltree team — diagnostica del condiviso di squadra (anche per i giocatori).
        root.then(Commands.literal("team")
                .executes(SkillCommand::team));

        // /skilltree points <give|set|query> [...]
        root.then(Commands.literal("points")
                .then(Commands.literal("give")
                        .requires(s -> s.hasPermission(OP))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(tipo()
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                                .executes(ctx -> givePoints(ctx, false))))))
                .then(Commands.literal("set")
                        .requires(s -> s.hasPermission(OP))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(tipo()
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                                .executes(ctx -> givePoints(ctx, true))))))
                .then(Commands.literal("query")
                        .executes(ctx -> query(ctx, ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("target", EntityArgument.player())
                                .requires(s -> s.hasPermission(OP))
                                .executes(ctx -> query(ctx, EntityArgument.getPlayer(ctx, "target"))))));

        dispatcher.register(root);
    }

    /** Tutti i tipi di punti dell'albero, per l'autocompletamento. */
    private static RequiredArgumentBuilder<CommandSourceStack, String> tipo() {
        // The suggestions are rebuilt from the current tree each time completion runs, so they
        // follow reloads. Any single word still parses, and the typed value reaches
        // SkillTreeManager unchanged.
        return Commands.argument("type", StringArgumentType.word())
                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                        SkillTreeManager.tree().pointTypes().stream().map(PointType::id),
                        builder));
    }

    // ---- /skilltree skill ... ----

    private static int setEditor(CommandContext<CommandSourceStack> ctx, boolean on)
            throws CommandSyntaxException {
        // getPlayerOrException throws a CommandSyntaxException when the source is not a player,
        // such as the console, so editor mode can only be toggled by a player for themselves.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkillTreeManager.setEditor(player, on);
        // The false flag keeps this feedback to the sender instead of echoing it to other
        // operators.
        ctx.getSource().sendSuccess(() -> Component.translatable(on
                ? "commands.rpgskilltree.skill.edit_on"
                : "commands.rpgskilltree.skill.edit_off"), false);
        return 1;
    }

    private static int open(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The player's data is synced before the open packet is sent, so the client already holds
        // the current tree and progress when the screen appears.
        SkillTreeManager.syncAll(player);
        PacketDistributor.sendToPlayer(player, OpenSkillTreePayload.INSTANCE);
        return 1;
    }

    private static int export(CommandContext<CommandSourceStack> ctx) {
        // esporta signals failure with null; the handler then reports export_failed and returns 0,
        // so the command counts as unsuccessful.
        Path dove = SkillTreeManager.esporta();
        if (dove == null) {
            ctx.getSource().sendFailure(Component.translatable("commands.rpgskilltree.skill.export_failed"));
            return 0;
        }
        // Broadcast to operators (true), because an export writes a file on the server.
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "commands.rpgskilltree.skill.exported", dove.toString()), true);
        return 1;
    }

    /**
     * Diagnostica del condiviso di squadra: configurazione, presenza della mod,
     * squadra del giocatore e fonte dei progressi. Agli editor mostra un avviso in più.
     */
    private static int team(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Each diagnostic line goes through riga, which colours its value green when the condition
        // holds and red otherwise.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        boolean acceso = RSTConfig.squadre();
        boolean ftb = Squadre.disponibile();
        UUID squadra = TeamProgress.squadraDi(player);

        riga(ctx, "config", stato(acceso ? "on" : "off"), acceso);
        riga(ctx, "mod", stato(ftb ? "found" : "missing"), ftb);
        // The loaded line is printed only when the team mod was found, since readiness means
        // nothing without it.
        if (ftb) riga(ctx, "loaded", stato(Squadre.pronte() ? "yes" : "no"), Squadre.pronte());
        riga(ctx, "team", squadra == null
                ? Component.translatable("commands.rpgskilltree.team.none")
                : Component.literal(squadra.toString()), squadra != null);
        // The source depends only on whether the player has a team id: shared with one, you
        // without. The config flag printed above does not change it.
        riga(ctx, "source", stato(squadra == null ? "you" : "shared"), squadra != null);

        if (SkillTreeManager.isEditor(player)) {
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.rpgskilltree.team.editor")
                    .withStyle(ChatFormatting.GOLD), false);
        }
        return 1;
    }

    /**
     * Maps a state word onto a language key, for example "found" becomes
     * commands.rpgskilltree.team.found.
     */
    private static Component stato(String quale) {
        return Component.translatable("commands.rpgskilltree.team." + quale);
    }

    /**
     * The label key is commands.rpgskilltree.team.<cosa> in grey, followed by ": " and the value.
     * copy() styles a fresh component, so the value passed in is not restyled.
     */
    private static void riga(CommandContext<CommandSourceStack> ctx, String cosa, Component valore, boolean buono) {
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.rpgskilltree.team." + cosa)
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(": ")).append(valore.copy()
                        .withStyle(buono ? ChatFormatting.GREEN : ChatFormatting.RED)), false);
    }

    /** Ricarica l'albero dal vivo. */
    private static int reload(CommandContext<CommandSourceStack> ctx) {
        // Rilegge prima le skill dai datapack.
        MinecraftServer server = ctx.getSource().getServer();
        // The order matters. The datapack JSON is reread first, which recomposes the manager's tree
        // over it (editors and team progress stay as they are), and only then is the tree sent to
        // every online player. Swapping the steps would sync the old tree.
        SkillTreeLoader.rileggiDaiDatapack(server.getResourceManager());
        SkillTreeManager.syncTreeToAll(server);
        // The reported node count is read after the reload, so it reflects the newly composed
        // tree.
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "commands.rpgskilltree.skill.reloaded", SkillTreeManager.tree().nodes().size()), true);
        return 1;
    }

    /**
     * With no targets argument the list holds only the sender, which throws for the console. The
     * return value is the target count, for example 3 for three selected players.
     */
    private static int reset(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets) {
        for (ServerPlayer p : targets) SkillTreeManager.reset(p);
        int n = targets.size();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "commands.rpgskilltree.skill.reset", n), true);
        return n;
    }

    // ---- /skilltree points ... ----

    private static int givePoints(CommandContext<CommandSourceStack> ctx, boolean absolute)
            throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        String type = StringArgumentType.getString(ctx, "type");
        // IntegerArgumentType has already rejected amounts below 1 for give and below 0 for set at
        // parse time, so no further range check is needed here.
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // One flag picks absolute or additive for every target. For example, "points give @a a 5"
        // with four players online calls addPoints four times and returns 4.
        for (ServerPlayer p : targets) {
            if (absolute) SkillTreeManager.setPoints(p, type, amount);
            else          SkillTreeManager.addPoints(p, type, amount);
        }
        int n = targets.size();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "commands.rpgskilltree.points.given", amount,
                SkillTreeManager.tree().pointType(type).etichetta(), n), true);
        return n;
    }

    private static int query(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        // One label-value pair is built per point type defined in the tree, for example types A
        // with 3 and B with 0 give "A 3  B 0".
        PlayerSkillData data = SkillTreeManager.data(target);
        StringBuilder sb = new StringBuilder();
        for (PointType type : SkillTreeManager.tree().pointTypes()) {
            // Two spaces go in only between entries, so the summary has no leading separator.
            if (sb.length() > 0) sb.append("  ");
            sb.append(type.etichetta()).append(' ').append(data.points(type.id()));
        }
        // The summary is frozen into an effectively final String so that the feedback lambda can
        // capture it.
        String riepilogo = sb.toString();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "commands.rpgskilltree.points.query", target.getName(), riepilogo,
                data.spent(), data.unlocked().size()), false);
        // Returning the unlocked count makes it the command result, so execute store can read it.
        return data.unlocked().size();
    }
}
