/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.model.armature;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;

public class HumanoidArmature extends Armature {
    /**
     * Only fourteen joints here; Epic Fight's biped armature has more.
     */
    public final Joint root = joint("Root"), torso = joint("Torso"), chest = joint("Chest"), head = joint("Head");
    public final Joint shoulderR = joint("Shoulder_R"), armR = joint("Arm_R"), handR = joint("Hand_R"), toolR = joint("Tool_R");
    public final Joint shoulderL = joint("Shoulder_L"), armL = joint("Arm_L"), handL = joint("Hand_L"), toolL = joint("Tool_L");
    public final Joint thighR = joint("Thigh_R"), thighL = joint("Thigh_L");
}
