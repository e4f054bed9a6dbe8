/*
 * Defines classes from one patch DexFile, with the app loader as parent. When the dex lacks a
 * class, names under three fixed package prefixes fall back to Class.forName through this class's
 * own loader; any other missing name throws ClassNotFoundException.
 */
package com.evtevel.extend;

import dalvik.system.DexFile;

/**
* 从补丁dex中加载类；找不到时只对热修复库自身的类回退到默认加载
*/
final class PatchClassLoader extends ClassLoader {
    final DexFile dexFile;

    PatchClassLoader(ClassLoader parent, DexFile dexFile) {
        super(parent);
        this.dexFile = dexFile;
    }

    @Override
    protected Class<?> findClass(String className)
            throws ClassNotFoundException {
        Class clazz = dexFile.loadClass(className, this);
        if (clazz == null && className.startsWith("com.dodola.rocoofix")) {
            clazz = Class.forName(className);
        } else if (clazz == null&&(className.startsWith("com.lody.legend")||className.startsWith("com.alipay.euler.andfix"))) {
            clazz = Class.forName(className);
        } else if (clazz == null) {
            throw new ClassNotFoundException(className);
        }
        return clazz;
    }
}
