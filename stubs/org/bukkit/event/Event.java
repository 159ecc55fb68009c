// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.event;

public abstract class Event {
}
