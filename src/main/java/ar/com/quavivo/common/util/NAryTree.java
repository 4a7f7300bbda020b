/*
 * Node of a tree with any number of ordered children. Each node holds one content object, a parent
 * link and its child list, and addChild sets the child's parent so paths can be walked upward.
 */
package ar.com.quavivo.common.util;

import java.util.ArrayList;

public class NAryTree {

  protected NAryTree parentNAryTree = null;
  protected ArrayList childList = new ArrayList();

  protected Object content = null;

  /**
   * Creates a new instance of NAryTree
   */
  public NAryTree() {
  }

  public void setParent(NAryTree _parentNAryTree) {
    this.parentNAryTree = _parentNAryTree;
  }

  public NAryTree getParent() {
    return parentNAryTree;
  }

  public void addChild(NAryTree _childNAryTree) {
    if (childList == null) {
      childList = new ArrayList();
    }
    _childNAryTree.setParent(this);
    childList.add(_childNAryTree);
  }

  public boolean isLeaf() {
    return (childList == null || childList.isEmpty());
  }

  public boolean isRoot() {
    return (parentNAryTree == null);
  }

  /**
   * Recurses to the root and appends on the way back, building a new list root-first: for A over B
   * over C, C gives [A, B, C] and getAncestors then gives [A, B]; a root's ancestors are empty.
   */
  public ArrayList getTraversalPath() {
    ArrayList _resultList = null;

    if (isRoot()) {
      _resultList = new ArrayList();
      _resultList.add(this);
    } else {
      _resultList = getParent().getTraversalPath();
      _resultList.add(this);
    }

    return _resultList;
  }

  public ArrayList getAncestors() {
    ArrayList _list = getTraversalPath();
    _list.remove(_list.size() - 1);
    return _list;
  }

  public Object getContent() {
    return content;
  }

  public void setContent(Object _object) {
    this.content = _object;
  }

  public ArrayList getChildList() {
    return childList;
  }

  public NAryTree getNChild(int _iIdx) {
    return (NAryTree) childList.get(_iIdx);
  }

}
