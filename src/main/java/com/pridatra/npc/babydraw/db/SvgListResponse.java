/*
 * Public fields only. A field missing from the answer stays false or null.
 */
package com.pridatra.npc.babydraw.db;

import java.util.List;

/** The content server's answer to a list request: J_return says it worked, J_data holds the rows. */
public class SvgListResponse {

    public boolean J_return;
    public List<DrawItem> J_data;
}
