// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

public class TextProp extends PKFieldProp {

	private static final long serialVersionUID = 1L;

	private int maxLenth = 255;

	public TextProp() {
		setPropertyType(String.class);
	}

	public int getMaxLenth() {
		return maxLenth;
	}

	public void setMaxLenth(int maxLenth) {
		this.maxLenth = maxLenth;
	}
}
