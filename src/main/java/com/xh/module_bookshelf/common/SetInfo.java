/*
 * Serializable record of one settings row: an id, subject, type, permission string and platform
 * config item, with plain getters and setters.
 */
package com.xh.module_bookshelf.common;

import java.io.Serializable;

/**
 * 设置表的对象
 */
public class SetInfo implements Serializable {
	/**
	 * A fixed serial version keeps instances serialized earlier readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id is a boxed Long and may be null, while subjects and type are primitives that stay 0 after
	 * the no-arg constructor.
	 */
	private Long id;
	private long subjects; // 科目
	private long type; // 类型
	private String permissions; // 权限
	private String configItem;//平台项目

	public SetInfo(Long id, long subjects, long type, String permissions,
			String configItem) {
		super();
		this.id = id;
		this.subjects = subjects;
		this.type = type;
		this.permissions = permissions;
		this.configItem = configItem;
	}

	public SetInfo() {
		super();
	}

	public Long getId() {
		return id;
	}

	/**
	 * @param id 要设置的 id
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public long getSubjects() {
		return subjects;
	}

	/**
	 * @param subjects 要设置的 subjects
	 */
	public void setSubjects(long subjects) {
		this.subjects = subjects;
	}

	public long getType() {
		return type;
	}

	/**
	 * @param type 要设置的 type
	 */
	public void setType(long type) {
		this.type = type;
	}

	public String getConfigItem() {
		return configItem;
	}

	/**
	 * @param configItem 要设置的 configItem
	 */
	public void setConfigItem(String configItem) {
		this.configItem = configItem;
	}

	public String getPermissions() {
		return permissions;
	}

	/**
	 * @param permissions 要设置的 权限
	 */
	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}
	
}
