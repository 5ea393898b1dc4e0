// Form dialog: hidden until its initiator is clicked; OK submits the target form with the
// dialog's action, Cancel hides the dialog again.
(function() {
    function init() {
        var dialog = document.getElementById("$%dialogElementId%");
        var initiator = document.getElementById("$%initiatorId%");
        var form = document.getElementById("$%targetFormId%");
        if (!dialog || !form) {
            return;
        }
        dialog.style.display = "none";
        dialog.style.position = "fixed";
        dialog.style.top = "80px";
        dialog.style.left = "50%";
        dialog.style.width = "$%initElementWidth%px";
        dialog.style.marginLeft = "-" + Math.round($%initElementWidth% / 2) + "px";
        dialog.style.background = "#fff";
        dialog.style.border = "1px solid #888";
        dialog.style.padding = "8px";
        dialog.style.zIndex = "100";

        var title = document.createElement("div");
        title.className = "sectionHeader";
        title.appendChild(document.createTextNode(dialog.getAttribute("title") || ""));
        dialog.insertBefore(title, dialog.firstChild);

        var buttons = document.createElement("div");
        var ok = document.createElement("button");
        ok.type = "button";
        ok.appendChild(document.createTextNode("$%okButtonLabel%"));
        ok.onclick = function() {
            var action = document.createElement("input");
            action.type = "hidden";
            action.name = "action.$%actionId%";
            action.value = "1";
            form.appendChild(action);
            if (dialog.parentNode !== form && !form.contains(dialog)) {
                form.appendChild(dialog);
            }
            form.submit();
        };
        var cancel = document.createElement("button");
        cancel.type = "button";
        cancel.appendChild(document.createTextNode("$%cancelButtonLabel%"));
        cancel.onclick = function() {
            dialog.style.display = "none";
        };
        buttons.appendChild(ok);
        buttons.appendChild(cancel);
        dialog.appendChild(buttons);

        if (initiator) {
            initiator.onclick = function() {
                dialog.style.display = "block";
                return false;
            };
        }
    }
    if (document.readyState === "loading") {
        document.addEventListener("DOMContentLoaded", init);
    } else {
        init();
    }
})();
