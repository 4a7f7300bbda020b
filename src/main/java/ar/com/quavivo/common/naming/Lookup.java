/*
 * Keeps one shared registry that looks names up across a list of JNDI contexts and caches values
 * by name. The singleton comes from either getInstance: the plain one starts with a default
 * InitialContext, and the Properties one starts with a context built from those properties; later
 * Properties calls append more contexts. get checks the cache, then asks each context in the order
 * added. bind and rebind write the cache first and then every context. The cache is a WeakHashMap,
 * so an entry may drop out once its name string is no longer referenced elsewhere.
 */
package ar.com.quavivo.common.naming;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class Lookup {

    private Map referenceMap = new WeakHashMap(); // Los datasources

    private List contextList = new ArrayList();

    private List propertiesList = new ArrayList(); // para saber que ya
                                                   // fueron agregados

    private static Lookup lookup = null;

    private Lookup() {
    }

    /**
     * Lazily creates the singleton; once it exists, every call returns it unchanged and adds no
     * context.
     */
    public static Lookup getInstance() throws NamingException {
        if (lookup != null) {
            return lookup;
        }

        lookup = new Lookup();
        lookup.addContext();


        return lookup;
    }

    private void addContext() throws NamingException {
        Context context = new InitialContext();
        lookup.contextList.add(context);
    }

    /**
     * Appends a new default InitialContext on every call, with no check for one already in the
     * list.
     */
    public void addDefualtContext() throws NamingException {
        Context context = new InitialContext();
        lookup.contextList.add(context);
    }

    private void addContext(Properties properties) throws NamingException {

        // Properties compares by content, as a Hashtable, so a different object with the same
        // entries counts as already added and creates no context.
        if (!propertiesList.contains(properties)) {

            propertiesList.add(properties);

            Context context = new InitialContext(properties);
            contextList.add(context);
        }
    }

    /**
     * Works on the singleton, so one of the getInstance methods must have run first.
     */
    public static void addProperties(Properties properties) throws NamingException {

        lookup.addContext(properties);

    }

    /**
     * When the singleton is created here, its only context is the one from these properties; no
     * default context is added.
     */
    public static Lookup getInstance(Properties properties) throws NamingException {

        if (lookup != null) {

            addProperties(properties);
            return lookup;
        }

        lookup = new Lookup();
        lookup.addContext(properties);

        return lookup;
    }

    public Object get(String name) throws NamingException {
        Object result = referenceMap.get(name);
        if (result != null) {
            return result;
        }
        // Contexts are tried in insertion order, and an exception from one is swallowed so the
        // next is tried; the first non-null result wins.
        Iterator i = contextList.iterator();
        while (i.hasNext()) {
            Context context = (Context) i.next();
            try {
                result = context.lookup(name);
                if (result != null) {
                    return result;
                }
            } catch (Exception e) {
            }
        }
        // Reached only when no context returned a value, so the value stored here is null; values
        // found in contexts are returned without being cached.
        referenceMap.put(name, result);
        return result;
    }

    /**
     * Clears only the cached entry; the contexts keep their bindings, so the next get asks them
     * again.
     */
    public void invalidate(String name) {
        referenceMap.remove(name);
    }

    public void invalidateAll() {
        referenceMap.clear();
    }

    public void bind(String name, Object reference) throws Exception {
        // The cache is updated before any context, so it holds the reference even if every context
        // bind fails.
        referenceMap.put(name, reference);
        Exception exception = null;
        Iterator i = contextList.iterator();
        while (i.hasNext()) {
            Context context = (Context) i.next();
            try {
                bind(context, name, reference);
            } catch (Exception e) {
                // A failure does not stop the loop, and only the last exception is rethrown. With
                // three contexts where the second and third fail, the first keeps the binding and
                // the third's error surfaces.
                exception = e;
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

    protected void bind(Context context, String name, Object reference)
            throws NamingException {

        // The returned context is ignored; the full name is then bound from the given context,
        // which needs the intermediate contexts to exist.
        createSubcontexts(context, name);
        context.bind(name, reference);
    }

    protected Context createSubcontexts(Context root, String name)
            throws NamingException {
        // Splits on slashes and creates a subcontext for each segment except the last, falling
        // back to a lookup when creation fails. For "a/b/c" it walks a, then b, and returns b's
        // context; a name without slashes returns root.
        StringTokenizer names = new StringTokenizer(name, "/");
        Context currentContext = root;
        while (names.hasMoreTokens()) {
            String nextName = names.nextToken();
            if (names.hasMoreTokens()) {
                try {
                    currentContext = currentContext.createSubcontext(nextName);
                } catch (Exception e) {
                    // Subcontext already exists, do the lookup
                    currentContext = (Context) currentContext.lookup(nextName);
                }
            }
        }
        return currentContext;
    }

    /**
     * Follows the same rules as bind: the cache is written first, and only the last context
     * failure is rethrown.
     */
    public void rebind(String name, Object reference) throws Exception {
        referenceMap.put(name, reference);
        Exception exception = null;
        Iterator i = contextList.iterator();
        while (i.hasNext()) {
            Context context = (Context) i.next();
            try {
                // A name that is not found yet is bound; any other lookup failure throws, which
                // skips both branches for that context and records the error.
                Object existing = null;
                try {
                    existing = context.lookup(name);
                } catch (NameNotFoundException e) {
                }
                if (existing != null) {
                    context.rebind(name, reference);
                } else {
                    bind(context, name, reference);
                }
            } catch (Exception e) {
                exception = e;
            }
        }
        if (exception != null) {
            throw exception;
        }
    }
}
