// Stand-in for Minecraft 1.21.1's BlockBehaviour: a block's overridable behaviour and its Properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** A block event arrived; true means it was handled (and goes on to the clients). */
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        return false;
    }

    public static class Properties {
        boolean canOcclude = true;

        public static Properties of() {
            return new Properties();
        }

        /**
         * The game copies every property of the block; this stub copies only canOcclude, the one
         * it keeps.
         */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties p = new Properties();
            p.canOcclude = block.properties.canOcclude;
            return p;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }
    }
}
