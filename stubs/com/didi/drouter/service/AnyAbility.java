// Stand-in for DRouter's AnyAbility (com.didi.drouter, not served by a registry): the function named
// by a service that offers itself for any ability.
package com.didi.drouter.service;

public interface AnyAbility {
}
