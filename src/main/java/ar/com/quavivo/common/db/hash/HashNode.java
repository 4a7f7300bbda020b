package ar.com.quavivo.common.db.hash;

import java.io.Serializable;

/**
 * This class represents a node in an H*tree data structure.
 *
 * 
 */
class HashNode
implements Serializable
{
}
