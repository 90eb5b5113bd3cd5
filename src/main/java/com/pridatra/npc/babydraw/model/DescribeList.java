/*
 * Serializable wrapper that holds a list of DescribeItem entries.
 */
package com.pridatra.npc.babydraw.model;

import java.io.Serializable;
import java.util.List;

public class DescribeList implements Serializable {
    public List<DescribeItem> describe_list;
}
