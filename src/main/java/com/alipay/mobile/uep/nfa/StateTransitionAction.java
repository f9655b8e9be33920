package com.alipay.mobile.uep.nfa;

/**
 * The effect an NFA transition has on the incoming event.
 */
public enum StateTransitionAction {

  /**
   * Take the current event and assign it to the current state
   */
  TAKE,

  /**
   * Ignore the current event and don't change the current state
   */
  IGNORE,

  /**
   * Transition to a new state without consuming the current event
   */
  PROCEED
}
