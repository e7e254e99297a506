/*
 * Holds two mutable Edge references together as a pair, named first and second.
 */
package app.crop2;

import com.github.garsario.common.croper.cropwindow.edge.Edge;

public class EdgePair {

  public Edge first;
  public Edge second;

  public EdgePair(Edge first, Edge second) {
    this.first = first;
    this.second = second;
  }
}
