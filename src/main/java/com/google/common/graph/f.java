/*
 * Function that holds a graph object, a node and a mode. apply casts the graph and passes it, the
 * node and its input to ImmutableNetwork.b when the mode is 0, and to ImmutableValueGraph.d for
 * any other mode.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class f implements Function {
    public final int a;
    public final Object c;
    public final Object b;

    public f(Object graph, Object node, int mode) {
        this.a = mode;
        this.c = graph;
        this.b = node;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object input) {
        int mode = this.a;
        Object node = this.b;
        Object graph = this.c;
        switch (mode) {
            case 0:
                return ImmutableNetwork.b((Network) graph, node, input);
            default:
                return ImmutableValueGraph.d((ValueGraph) graph, node, input);
        }
    }
}
