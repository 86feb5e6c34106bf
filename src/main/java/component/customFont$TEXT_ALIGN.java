package component;
