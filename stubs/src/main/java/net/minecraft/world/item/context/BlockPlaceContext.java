// Stand-in for Minecraft 1.21.1's BlockPlaceContext: who places a block where.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext {
    private final Player player;

    public BlockPlaceContext(Player player, BlockPos pos) {
        this.player = player;
    }

    /** The horizontal direction the player looks in. */
    public Direction getHorizontalDirection() {
        return player.getDirection();
    }
}
