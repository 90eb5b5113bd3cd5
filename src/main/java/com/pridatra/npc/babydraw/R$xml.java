/*
 * Holds six int constants keyed by name, counting up from 0x7f140000 to 0x7f140005 in name order.
 * The 0x7f14 high half keeps them apart from the string constants.
 */
package com.pridatra.npc.babydraw;

public final class R$xml {

    private R$xml() {}

    public static final int gdt_file_path = 0x7f140000;

    public static final int network_security_config = 0x7f140001;

    public static final int standalone_badge = 0x7f140002;

    public static final int standalone_badge_gravity_bottom_end = 0x7f140003;

    public static final int standalone_badge_gravity_bottom_start = 0x7f140004;

    public static final int standalone_badge_gravity_top_start = 0x7f140005;
}
