package ar.com.quavivo.common.db.helper;

/**
 * A key and its value, filled by a TupleBrowser.
 */
public final class Tuple
{
}
