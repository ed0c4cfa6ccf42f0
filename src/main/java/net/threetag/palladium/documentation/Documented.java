/*
 * Lets a type make its JSON format documentable: an implementer returns a
 * CodecDocumentationBuilder for a given registry lookup provider. The shared setting types defined
 * here describe common settings. Each constant is a plain named type whose name is written as-is
 * into the documentation.
 */
package net.threetag.palladium.documentation;

import net.minecraft.core.HolderLookup;

/**
 * Something whose JSON format can be documented, usually the serializer of a type.
 *
 * @param <B> the base type that is dispatched on, e.g. Ability
 * @param <T> the documented type
 */
public interface Documented<B, T extends B> {

    SettingType TYPE_BOOLEAN = SettingType.simple("Boolean");
    SettingType TYPE_INT = SettingType.simple("Integer");
    SettingType TYPE_NON_NEGATIVE_INT = SettingType.simple("Integer (>= 0)");
    SettingType TYPE_FLOAT = SettingType.simple("Float");
    SettingType TYPE_NON_NEGATIVE_FLOAT = SettingType.simple("Float (>= 0)");
    SettingType TYPE_DOUBLE = SettingType.simple("Double");
    SettingType TYPE_STRING_ARRAY = SettingType.simple("String[]");
    SettingType TYPE_IDENTIFIER = SettingType.simple("Identifier");
    /**
     * Only a display label: it tells readers that a time setting accepts a tick count or a string
     * such as "5s".
     */
    SettingType TYPE_TIME = SettingType.simple("Time (ticks, or e.g. \"5s\")");
    SettingType TYPE_VECTOR3 = SettingType.simple("Vector3 [x, y, z]");
    SettingType TYPE_INT_VALUE = SettingType.simple("Integer / Value");
    SettingType TYPE_FLOAT_VALUE = SettingType.simple("Float / Value");
    SettingType TYPE_COLOR_VALUE = SettingType.simple("Color / Value");
    SettingType TYPE_TEXT_COMPONENT_VALUE = SettingType.simple("Text");
    SettingType TYPE_ACTION_LIST = SettingType.simple("Action / Action[]");
    SettingType TYPE_DAMAGE_TYPE_HOLDER_SET = SettingType.simple("Damage Type ID / #Tag / Array");
    SettingType TYPE_ICON = SettingType.simple("Icon");
    SettingType TYPE_ANY_TEXTURE = SettingType.simple("Texture");
    SettingType TYPE_POWER = SettingType.simple("Power ID");
    SettingType TYPE_UI_BACKGROUND = SettingType.simple("UI Background");

    /**
     * Receives a registry lookup provider, which a builder can use to encode examples that refer
     * to registry entries.
     */
    CodecDocumentationBuilder<B, T> getDocumentation(HolderLookup.Provider provider);
}
