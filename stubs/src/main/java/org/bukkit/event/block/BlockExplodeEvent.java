// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockExplodeEvent extends BlockEvent {
    public BlockExplodeEvent(Block block) {
        super(block);
    }
}
