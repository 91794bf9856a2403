/*
 * Contract letting a GMU page return its output values as a string map.
 */
package com.wellebex.gmubase.manager;

import java.util.Map;

/**
 * GMU 页面：可向 URL 中的 (#key) 占位符提供输出参数。
 * 实现类可声明静态方法 getGMUName() 与 openGMU(Context, JSONObject, Bundle)，GmuManager 通过反射调用。
 */
public interface IGMUPage {
    Map<String, String> outputParams();
}
