/* Stand-in for the LR Tactical mod: only the members Epic Arsenal uses. */
package me.xjqsh.lrtactical.client.input;

public class AttackKeys {
    public static void tick() {
    }

    public static void onNormalAttack() {
    }

    public static void onSpAttack() {
    }
}
