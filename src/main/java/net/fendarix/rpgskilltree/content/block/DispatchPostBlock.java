package net.fendarix.rpgskilltree.content.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.fendarix.rpgskilltree.content.block.entity.DispatchPostBlockEntity;
import net.fendarix.rpgskilltree.registry.RSTBlockEntityTypes;

/**
 * il blocco del Poste di Spedizione: guarda verso chi lo piazza, porta il suo
 * block entity (magazzino e commesse) e col tasto destro apre il menu.
 */
public class DispatchPostBlock extends Block implements EntityBlock {

    /** Verso dove guarda il blocco: solo le quattro direzioni orizzontali. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public DispatchPostBlock(BlockBehaviour.Properties proprieta) {
        super(proprieta);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** piazzato col davanti verso il giocatore. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    // il disegno lo fa tutto il renderer: base, coperchio e testa sono modelli a parte.
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DispatchPostBlockEntity(pos, state);
    }

    /** il ticker gira su entrambi i lati: sul client anima coperchio e corriere, sul server manda avanti le commesse. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == RSTBlockEntityTypes.DISPATCH_POST.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<DispatchPostBlockEntity>) DispatchPostBlockEntity::tick
                : null;
    }

    /** gli eventi del blocco passano al block entity: l'1 porta quanti hanno il menu aperto (il coperchio). */
    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int dato) {
        BlockEntity be = level.getBlockEntity(pos);
        return be != null && be.triggerEvent(id, dato);
    }

    /** tasto destro: sul server apre il menu e manda al client la posizione del blocco. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DispatchPostBlockEntity be) {
            player.openMenu(be, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
