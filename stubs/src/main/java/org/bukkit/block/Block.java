// Stand-in for Bukkit's Block: a clicked block, with nothing in it.
package org.bukkit.block;

public class Block {
}
