/*
 * Finds every class in the app's dex files that can be assigned to a given class or interface.
 * getAllClassByInterface takes the type's package name, and getClasses walks the context class
 * loader's dex path list, loading each matching class by name. The caller then drops the type
 * itself. Loading by Class.forName runs each candidate's static initialisers. A loader that is no
 * dex loader (a JVM's) is read from its class-path folders of that package instead.
 */
package com.fenrelia.thds;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;

public class ClassUtils {
	/**
	 * 返回 type 所在包中可赋值给 type 的所有类，不包含 type 本身
	 * @param type 父类或接口
	 * @return 类列表
	 */
	public static List<Class> getAllClassByInterface(Class type ) {
		List<Class> returnClassList = new ArrayList<Class>();
		String packageName = type.getPackage().getName(); // 获得当前的包名
		try {
			List<Class> allClass = getClasses(packageName,type);
			for (int i = 0; i < allClass.size(); i++) {
				if (type.isAssignableFrom(allClass.get(i))&& !type.equals(allClass.get(i))) {
					// 自身并不加进去
					returnClassList.add(allClass.get(i));
				}
			}
		} catch (Exception e) {
		}
		// Any failure in getClasses, such as a class that fails to load, leaves this list empty. A
		// context loader that is not a BaseDexClassLoader is read from its class-path folders.
		return returnClassList;
	}

	/**
	 * get all subclass of specified class whose name contains packageName,
	 * read from the dex files of the context class loader
	 * @return class list
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private static List<Class> getClasses(String packageName, Class<?> filter) throws ClassNotFoundException, IOException {
		ArrayList<Class> classes = new ArrayList<Class>();
		List<DexFile> list = new ArrayList<DexFile>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (!(loader instanceof BaseDexClassLoader)) {
			// 不是 ART 的 dex 类加载器（如 JVM 上）：从类路径中的目录读取
			// 同一目录可能由多个加载器重复给出
			for (URL root : new LinkedHashSet<URL>(Collections.list(loader.getResources(packageName.replace('.', '/'))))) {
				if ("file".equals(root.getProtocol())) {
					addClasses(new File(URLDecoder.decode(root.getPath(), "UTF-8")), packageName, filter, classes);
				}
			}
			return classes;
		}
		try {
			// 通过类加载器加载到项目的class 文件表
			Field dexFile = null;
			BaseDexClassLoader classLoader = (BaseDexClassLoader) loader;
			// pathList is read from the superclass of the loader's own class, so this relies on
			// the loader class extending BaseDexClassLoader directly.
			Field pathField = classLoader.getClass().getSuperclass().getDeclaredField("pathList");
			pathField.setAccessible(true);
			Object dexPathListsObj = pathField.get(classLoader);
			Field dexElements = dexPathListsObj.getClass().getDeclaredField("dexElements");
			dexElements.setAccessible(true);
			Object dexElementsGet = dexElements.get(dexPathListsObj);
			int mLen = Array.getLength(dexElementsGet);

			for (int x = 0; x < mLen; ++x) {
				Object obj = Array.get(dexElementsGet, x);
				if (dexFile == null) {
					dexFile = obj.getClass().getDeclaredField("dexFile");
					dexFile.setAccessible(true);
				}
				DexFile file = (DexFile) dexFile.get(obj);
				if (file != null) {
					list.add(file);
				}
			}

			for ( DexFile dexfile : list ) {
				Enumeration<String> entries = dexfile.entries();
				while (entries.hasMoreElements()) {
					String className = entries.nextElement();
					// Matching is by substring, so any class whose name contains the package name
					// anywhere is also tested and loaded.
					if (className.contains(packageName) && filter.isAssignableFrom(Class.forName(className))) {
						classes.add(Class.forName(className));
					}
				}
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return classes;
	}

	/**
	 * 递归读取目录中的 class 文件，加入可赋值给 filter 的类
	 */
	private static void addClasses(File dir, String packageName, Class<?> filter, List<Class> classes) throws ClassNotFoundException {
		for (File file : dir.listFiles()) {
			String name = file.getName();
			if (file.isDirectory()) {
				addClasses(file, packageName + "." + name, filter, classes);
			} else if (name.endsWith(".class")) {
				Class type = Class.forName(packageName + "." + name.substring(0, name.length() - 6));
				if (filter.isAssignableFrom(type)) {
					classes.add(type);
				}
			}
		}
	}
}
