/*
 * Maps raw resource file names to their resource ids. build reflects over the static fields of the
 * generated R$raw class and asks Resources for each id's entry name. get looks names up in that
 * map and returns null before build runs, for unknown names, or when there is no raw class. One
 * eagerly created instance is shared through the static get.
 */
package jp.syvoto.legion;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ResourceIdConverter {
    static ResourceIdConverter instance;

    static {
        instance = new ResourceIdConverter();
    }

    private HashMap<String, Integer> mapping;

    private ResourceIdConverter() {
        mapping = new HashMap<String, Integer>();
    }

    static public ResourceIdConverter get() {
        return instance;
    }

    public void build(Context context)
            throws Resources.NotFoundException, IllegalArgumentException, IllegalAccessException {
        Class target_clazz = null;
        try {
            // When the app has no raw resources there is no nested raw class, so build returns and
            // leaves the map empty.
            target_clazz = Class.forName(R.class.getName() + "$raw");
        } catch (ClassNotFoundException e) {
            return;
        }

        for (Field field : target_clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                // The field is static, so getInt reads it with a null receiver.
                int resource_id = field.getInt(null);
                String filename = context.getResources().getResourceEntryName(resource_id);
                mapping.put(filename, resource_id);
            }
        }
    }

    public Integer get(String filename) {
        return mapping.get(filename);
    }

}
