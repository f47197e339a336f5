// Stand-in for Brigadier's ParsedCommandNode (not the real library): one node the parser read; a context only asks whether it has any.
package com.mojang.brigadier.context;

public class ParsedCommandNode<S> {
}
