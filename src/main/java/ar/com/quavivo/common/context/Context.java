/*
 * Declares a serializable store of values looked up by string key, with one extra object slot kept
 * apart from the keyed values.
 */
package ar.com.quavivo.common.context;

import java.io.Serializable;
import java.util.Map;

public interface Context extends Serializable {
    public void add( Map map ) ;
    public Object get( String clave ) ;
    public void remove( String clave ) ;
    public Map getMap( ) ;
    public void set( String key , Object val );

    public Object getDto();

    public void setDto(Object object);

}
