/*
 * Empty package-private class with no members, state or behavior.
 */
package brimerex.salaat;

class MyApplication_ComponentTreeDeps {}
