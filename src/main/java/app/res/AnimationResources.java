package app.res;

/**
 * Animator resource IDs, each an int in the 0xPPTTEEEE form: package byte 0x7f, type byte 0x02,
 * then a 16-bit entry index. For example, 0x7f020001 is 0x7f000000 (2130706432) plus 0x020000
 * (131072) plus 1, giving 2130837505. Each decimal value and the hex comment above it must agree.
 * Both must also match the built resource table, or a lookup by this ID returns another resource
 * or none.
 */
public final class AnimationResources {

    // aapt resource value: 0x7f020001
    public static final int design_appbar_state_list_animator = 2130837505;

    // aapt resource value: 0x7f020002
    public static final int design_fab_hide_motion_spec = 2130837506;

    // aapt resource value: 0x7f020003
    public static final int design_fab_show_motion_spec = 2130837507;

    // aapt resource value: 0x7f020004
    public static final int linear_indeterminate_line1_head_interpolator = 2130837508;

    // aapt resource value: 0x7f020005
    public static final int linear_indeterminate_line1_tail_interpolator = 2130837509;

    // aapt resource value: 0x7f020006
    public static final int linear_indeterminate_line2_head_interpolator = 2130837510;

    // aapt resource value: 0x7f020007
    public static final int linear_indeterminate_line2_tail_interpolator = 2130837511;

    // aapt resource value: 0x7f020008
    public static final int mtrl_btn_state_list_anim = 2130837512;

    // aapt resource value: 0x7f020009
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837513;

    // aapt resource value: 0x7f02000a
    public static final int mtrl_card_state_list_anim = 2130837514;

    // aapt resource value: 0x7f02000b
    public static final int mtrl_chip_state_list_anim = 2130837515;

    // aapt resource value: 0x7f02000c
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837516;

    // aapt resource value: 0x7f02000d
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837517;

    // aapt resource value: 0x7f02000e
    public static final int mtrl_extended_fab_hide_motion_spec = 2130837518;

    // aapt resource value: 0x7f02000f
    public static final int mtrl_extended_fab_show_motion_spec = 2130837519;

    // aapt resource value: 0x7f020010
    public static final int mtrl_extended_fab_state_list_animator = 2130837520;

    // aapt resource value: 0x7f020011
    public static final int mtrl_fab_hide_motion_spec = 2130837521;

    // aapt resource value: 0x7f020012
    public static final int mtrl_fab_show_motion_spec = 2130837522;

    // aapt resource value: 0x7f020013
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837523;

    // aapt resource value: 0x7f020014
    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837524;
}
