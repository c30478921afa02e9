/*
 * Serializable id and name pair that FunTypeAdpter shows by name.
 */
package com.dranorex.finwork.activity.message;

import java.io.Serializable;

/**
 * 功能类型display data，只保存（id，name）
 */
public class FunTypeDisplayData implements Serializable{
    public String id;
    public String name;
}
