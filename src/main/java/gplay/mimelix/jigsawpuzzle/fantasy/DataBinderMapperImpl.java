/*
 * Supplies the data binding lookups for this module, and hands other lookups to the base adapters
 * mapper. No layouts are registered, so layout lookups resolve to 0 and both binder factories
 * return null.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper
{
    /**
     * This map is empty, so get(layoutId) falls back to 0 and neither tag check below throws.
     */
    private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);
    @Override
    public List<DataBinderMapper> collectDependencies()
    {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The framework also consults this dependency for ids this mapper does not know.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localizedId)
    {
        // Only id 0 is registered, as "_all"; any other id returns null.
        return IdToNameMap.idToName.get(localizedId);
    }

    @Override
    public int getLayoutId(final String name) {
        if (name == null) {
            return 0;
        }
        // The map is empty, so every non-null name returns 0.
        Integer id = NameToIdMap.nameToId.get(name);
        if (id != null) {
            return id.intValue();
        }
        return 0;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This check must come before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        // Only the first view's tag is checked.
        if (tagRequiredIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }


    private static class NameToIdMap {
        static final HashMap<String, Integer> nameToId = new HashMap<String, Integer>(0);
    }

    private static class IdToNameMap {
        static final SparseArray<String> idToName = new SparseArray<String>(1);
        static {
            idToName.put(0, "_all");
        }
    }
}
