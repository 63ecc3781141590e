/*
 * A title and content pair built from one server tip; fields the tip lacks arrive as empty
 * strings.
 */
package hk.garlevel.ucall.data;

public class Tip {
	public String title, content;

	public Tip(String title, String content) {
		this.title = title;
		this.content = content;
	}
}
