package com.dormevio.zhiyue.android.model.meta.clip;

/**
 * A column (clip) of the app. type 0 is shown in the app, type 1 is a web column. Equal when id,
 * name and type are.
 */
public class ClipMeta {

	String id;
	String name;
	int type;

	public ClipMeta() {
	}

	public ClipMeta(String id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ClipMeta))
			return false;
		ClipMeta other = (ClipMeta) o;
		return type == other.type && equals(id, other.id) && equals(name, other.name);
	}

	@Override
	public int hashCode() {
		// name is left out of the hash. Equal metas still get equal hashes, as equals requires.
		return (id == null ? 0 : id.hashCode()) * 31 + type;
	}

	/**
	 * Null-safe compare: two nulls are equal.
	 */
	private static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

}
