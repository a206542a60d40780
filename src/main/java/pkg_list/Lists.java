package pkg_list;

import java.util.TreeMap;

public class Lists {
  public TreeMap<Integer, ListPage> pages = new TreeMap<>();

  public void add_page(ListPage page) {pages.put(page.id, page);}
  /**
   * Null when the lists hold no page with that id.
   */
  public ListPage get_page(int id)    {return pages.get(id);}
}
