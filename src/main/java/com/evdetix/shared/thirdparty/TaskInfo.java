/*
 * Nothing in the class changes the three values after the constructor sets them; TaskInfoProvider
 * creates one per running process, and only the getters read them back.
 */
package com.evdetix.shared.thirdparty;

/**
 * One running process: its pid, its package and the memory it uses in KB.
 */
public class TaskInfo {
	private int id;
	private String packageName;
	private int memory;

	public TaskInfo(int id, String packageName, int memory) {
		this.id = id;
		this.packageName = packageName;
		this.memory = memory;
	}

	public int getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getMemory() {
		return memory;
	}
}
