package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Group of component matches that all are overlapping and construct a cluster.
 */
class CollisionGroup {
  
  /** matches */
  private List matches = new ArrayList();
  
  /**
   * Get all the matches.
   * @return all the matches in this group 
   */
  public IMatchInfo[] getMatches() {
    // Returns a new array, so callers may change it without changing the group.
    return (IMatchInfo[]) matches.toArray(new IMatchInfo[matches.size()]);
  }
  
  /**
   * Adds a match to this group, we expect that it's in collision with all the
   * matches present.
   * @param componentMatchInfo match to add (in collision)
   */
  public void add(IMatchInfo componentMatchInfo) {
    // No overlap check is done here; the caller must ensure the match collides with every current
    // member.
    matches.add(componentMatchInfo);
  }
  
  /**
   * Adds all the matches present in the list to this group. Those matches
   * are expected to be in collision with all the current matches in this
   * group.
   * @param list list of matches to add
   */
  public void addAll(List list) {
    for(Iterator iterator = list.iterator(); iterator.hasNext();) {
      IMatchInfo mi = (IMatchInfo) iterator.next();
      add(mi);
    }
  }
  
  /**
   * Finds in the passed list of matches all that intersect with the given match
   * and adds them to the same list.
   * @param list list to search for matches
   * @param match the potential match that might be in collision
   */
  public static void findCollisions(List list, IMatchInfo match) {
    // Unmatched entries never collide, so they are skipped on both sides.
    if (!match.isMatched()) return;
    for(Iterator iterator = new ArrayList(list).iterator(); iterator.hasNext();) {
      IMatchInfo mi = (IMatchInfo) iterator.next();
      if (!mi.isMatched()) continue;
      // Iterates over a copy, so appending to the list does not disturb the iteration;
      // the match must also be a ComponentMatchInfo.
      if (((ComponentMatchInfo)match).isOverlap(mi))
        list.add(mi);
    }
  }
  
  /**
   * Tests whether the given match is in collision with all the matches
   * present in this group.
   * @param match the match to test
   * @return true iff the given match is in collision with all of the matches 
   */
  public boolean isCollisionWithAll(IMatchInfo match) {
    for(Iterator iterator = matches.iterator(); iterator.hasNext();) {
      IMatchInfo cmi = (IMatchInfo) iterator.next();
      // An empty group returns true, so any match can join it.
      if (!cmi.isOverlap(match)) return false;
    }
    return true;
  }
}
