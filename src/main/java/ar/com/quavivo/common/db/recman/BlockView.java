package ar.com.quavivo.common.db.recman;

/**
 * Interface marking internal record management data structures that can be
 * stored into a block.
 * 
 */
public interface BlockView {
}
