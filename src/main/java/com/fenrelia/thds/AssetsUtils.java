/*
 * Looks up resource IDs by name at run time: each typed getter passes its resource type, such as
 * "drawable" or "layout", to getResId. getResId then asks the context's Resources for the
 * identifier inside the package that KYPlatform.info() reports.
 */
package com.fenrelia.thds;

import com.fenrelia.KYPlatform;

public class AssetsUtils extends BaseUtils {

    public int getAnimId(String name) {
        return getResId("anim", name);
    }

    public int getColorId(String name) {
        return getResId("color", name);
    }

    public int getDrawableId(String name) {
        return getResId("drawable", name);
    }

    public int getID(String name) {
        return getResId("id", name);
    }

    public int getLayoutId(String name) {
        return getResId("layout", name);
    }

    /**
     * id获取工具
     * 根据资源类型与名字，动态获取当前应用包内的资源ID，失败时返回0
     *
     * @param fileDir 资源类型
     * @param idName  ID的名字
     * @return int id
     */
    public int getResId(String fileDir, String idName) {
        // Stays 0 when getIdentifier finds nothing or throws, so callers must treat 0 as not
        // found.
        int id = 0;
        String packageName = KYPlatform.info().getPackageName();
        try {
            id = getContext().getResources().getIdentifier(idName, fileDir, packageName);
        } catch (Exception e) {
            printError("动态获取ID失败: " + fileDir + ", " + idName + ", " + packageName);
        }
        return id;
    }

    public int getStringId(String name) {
        return getResId("string", name);
    }

    public int getStyleId(String name) {
        return getResId("style", name);
    }
}
