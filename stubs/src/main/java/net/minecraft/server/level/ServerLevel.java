// Stand-in for Minecraft 1.21.1's ServerLevel: one dimension of the server; block updates and block events go to the client through a host hook.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class ServerLevel extends Level {
    /** Host: what the server sends to the client's level. */
    public interface ClientSync {
        /** The block (and its block entity's update data) at pos changed. */
        void blockUpdated(ServerLevel level, BlockPos pos, BlockState state);

        /** A block event the block accepted on the server; the client runs it too. */
        void blockEvent(ServerLevel level, BlockPos pos, Block block, int id, int param);
    }

    public static ClientSync clientSync;

    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    @Override
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState state = getBlockState(pos);
        if (state.is(block) && state.triggerEvent(this, pos, id, param) && clientSync != null) {
            clientSync.blockEvent(this, pos, block, id, param);
        }
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (clientSync != null) clientSync.blockUpdated(this, pos, newState);
    }

    /** Particles are only logged; gives the number of players who would see them. */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        LOGGER.info("Server particles {} x{} at ({}, {}, {})", type, count, x, y, z);
        return players().size();
    }

    /** NeoForge: the block capability at pos (null when the block has none). */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, context);
    }

    /** One tick: game time advances and block entities tick. */
    public void tick() {
        gameTime++;
        tickBlockEntities();
    }
}
