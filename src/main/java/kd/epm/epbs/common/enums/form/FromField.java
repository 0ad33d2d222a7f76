/*
 * One node in a field tree: a parent gathers its child fields in a mutable list, which
 * IForm.fields fills from names written as parent__child.
 */
package kd.epm.epbs.common.enums.form;

import java.util.ArrayList;
import java.util.List;

public class FromField {

  private final String name;

  private final List<FromField> children;

  public FromField(String name) {
    this.name = name;
    this.children = new ArrayList<>(16);
  }

  public void addChild(FromField f) {
    this.children.add(f);
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the live list, so a caller's changes alter this node's children.
   */
  public List<FromField> getChildren() {
    return children;
  }

}
